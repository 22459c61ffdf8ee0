/*
 * A member record with its account, password, contact details, category, discount, credit, money
 * and point balances, and enable and active flags. birthday is kept as text, while createdDate and
 * expiryDate are Date values.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员，同步到customer表。只以类名作为同步实体名使用。
 */
public class SyncCustomer extends Entity {
    private String account;
    private Integer active;
    private String address;
    private String birthday;
    private Date createdDate;
    private Long createUserId;
    private BigDecimal credit;
    private Long customerCategoryUid;
    private BigDecimal discount;
    private String email;
    private Integer enable;
    private Date expiryDate;
    private BigDecimal money;
    private String name;
    private String number;
    private String password;
    private BigDecimal point;
    private String qq;
    private String remarks;
    private String tel;
    private Long uid;
}
