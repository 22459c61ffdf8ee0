/*
 * Defines 255 named int constants whose values are distinct and fill 2131230720 through 2131230974
 * with no gaps, one per name. As compile-time constants, they are copied into the bytecode of
 * every class that reads them, so a changed value takes effect in callers only after they are
 * recompiled. Names are listed alphabetically while values follow a separate order, so
 * neighbouring lines rarely hold neighbouring numbers. Related names usually share a prefix, and
 * their values form short runs, although unrelated names split some of those runs.
 */
package cn.valririo.www.res;

public final class StringResources {

    /**
     * The 13 abc_ entries occupy 2131230721 to 2131230733 exactly, directly after app_name, whose
     * 2131230720 is the lowest value in the class.
     */
    public static final int abc_action_bar_home_description = 2131230722;
    public static final int abc_action_bar_up_description = 2131230723;
    public static final int abc_action_menu_overflow_description = 2131230724;
    public static final int abc_action_mode_done = 2131230721;
    public static final int abc_activity_chooser_view_see_all = 2131230731;
    public static final int abc_activitychooserview_choose_application = 2131230730;
    public static final int abc_searchview_description_clear = 2131230727;
    public static final int abc_searchview_description_query = 2131230726;
    public static final int abc_searchview_description_search = 2131230725;
    public static final int abc_searchview_description_submit = 2131230728;
    public static final int abc_searchview_description_voice = 2131230729;
    public static final int abc_shareactionprovider_share_with = 2131230733;
    public static final int abc_shareactionprovider_share_with_application = 2131230732;
    public static final int add_print_receipt = 2131230818;
    public static final int addr_str = 2131230821;
    public static final int after_money_str = 2131230758;
    public static final int alipay = 2131230766;
    /**
     * all_qty_str and all_money_str take 2131230749 and 2131230750, while all_odd and all_amount
     * sit at 2131230761 and 2131230762, and the all_flow_ pair sits at 2131230783 and 2131230784.
     */
    public static final int all_amount = 2131230762;
    public static final int all_flow_in = 2131230783;
    public static final int all_flow_out = 2131230784;
    public static final int all_money_str = 2131230750;
    public static final int all_odd = 2131230761;
    public static final int all_qty_str = 2131230749;
    public static final int app_name = 2131230720;
    public static final int balance_pay = 2131230815;
    public static final int balance_str = 2131230827;
    public static final int bank_card = 2131230764;
    public static final int before_money_str = 2131230755;
    public static final int buy_pass_product = 2131230876;
    public static final int bys_last_msg = 2131230748;
    /**
     * cancel at 2131230742 comes one value after comfirm at 2131230741.
     */
    public static final int cancel = 2131230742;
    public static final int car_num_str = 2131230754;
    public static final int cash = 2131230763;
    public static final int cashbox_money = 2131230890;
    public static final int cashier_str = 2131230752;
    public static final int charge_str = 2131230805;
    /**
     * check and check_1_str to check_3_str take 2131230772 to 2131230775 in order, with check_data
     * at 2131230770, stock between them at 2131230771, and check_finish and check_list following
     * at 2131230776 and 2131230777.
     */
    public static final int check = 2131230772;
    public static final int check_1_str = 2131230773;
    public static final int check_2_str = 2131230774;
    public static final int check_3_str = 2131230775;
    public static final int check_data = 2131230770;
    public static final int check_finish = 2131230776;
    public static final int check_list = 2131230777;
    /**
     * The check_zero entries hold 2131230955 to 2131230959, and http_error_check_zero continues
     * that run at 2131230960, well away from most other http_error_ values.
     */
    public static final int check_zero = 2131230956;
    public static final int check_zero_1_str = 2131230957;
    public static final int check_zero_data = 2131230955;
    public static final int check_zero_finish = 2131230958;
    public static final int check_zero_list = 2131230959;
    /**
     * The four client_ entries use 2131230936 to 2131230939, a run that falls inside the span of
     * the hang_ entries below.
     */
    public static final int client_add = 2131230939;
    public static final int client_change = 2131230937;
    public static final int client_del_order = 2131230938;
    public static final int client_serving = 2131230936;
    public static final int cnt_fen = 2131230807;
    public static final int combo_ctg = 2131230965;
    public static final int comfirm = 2131230741;
    public static final int contain_pass_product = 2131230914;
    public static final int current_point_str = 2131230803;
    public static final int customer_card = 2131230765;
    public static final int customer_num_str = 2131230826;
    public static final int customer_recharge = 2131230751;
    public static final int customer_remarks_str = 2131230822;
    public static final int customer_str = 2131230825;
    public static final int del_hang_ok = 2131230921;
    public static final int del_return_receipt = 2131230831;
    public static final int del_sale_receipt = 2131230830;
    public static final int director_parent = 2131230740;
    public static final int director_root = 2131230739;
    public static final int dst_str = 2131230967;
    /**
     * end follows start at 2131230905 and statistical_time at 2131230904, and it differs from
     * IdResources.end, so a static import of the wrong class compiles but yields another number.
     */
    public static final int end = 2131230906;
    public static final int error_get_picture = 2131230966;
    public static final int error_reprint = 2131230963;
    public static final int exchange_table_to = 2131230954;
    public static final int exit_ad = 2131230962;
    public static final int flow_data_done = 2131230787;
    public static final int flow_data_undo = 2131230788;
    /**
     * flow_in and flow_out take 2131230778 and 2131230779, while the other flow_ names sit at
     * 2131230785 to 2131230794, with name, qty, mark_str and the all_flow_ pair in between;
     * flow_request_reject, flow_to_store and flow_system lie outside that run.
     */
    public static final int flow_in = 2131230778;
    public static final int flow_out = 2131230779;
    public static final int flow_out_1_str = 2131230785;
    public static final int flow_out_2_str = 2131230786;
    public static final int flow_request = 2131230789;
    public static final int flow_request_1_str = 2131230791;
    public static final int flow_request_2_str = 2131230792;
    public static final int flow_request_all = 2131230790;
    public static final int flow_request_done = 2131230793;
    public static final int flow_request_reject = 2131230888;
    public static final int flow_request_undo = 2131230794;
    public static final int flow_system = 2131230969;
    public static final int flow_to_store = 2131230953;
    public static final int for_pay = 2131230833;
    /**
     * gift_money at 2131230768 and gift_money_str at 2131230757 are not adjacent despite their
     * shared prefix.
     */
    public static final int gift_money = 2131230768;
    public static final int gift_money_str = 2131230757;
    public static final int handover_data = 2131230760;
    /**
     * The hang_ entries other than hang_order span 2131230922 to 2131230945, interleaved with the
     * client_ values, while del_hang_ok precedes them at 2131230921 and hang_order sits apart at
     * 2131230968.
     */
    public static final int hang_account_error = 2131230923;
    public static final int hang_add_none_error = 2131230925;
    public static final int hang_combined_need_more_error = 2131230929;
    public static final int hang_combined_need_none_table_error = 2131230932;
    public static final int hang_combined_single_error = 2131230927;
    public static final int hang_combined_split_error = 2131230928;
    public static final int hang_connect_error = 2131230940;
    public static final int hang_data_error = 2131230943;
    public static final int hang_handler_ok = 2131230945;
    public static final int hang_host_no_table_error = 2131230926;
    public static final int hang_mode_error = 2131230924;
    public static final int hang_no_item_error = 2131230935;
    public static final int hang_no_receipt_error = 2131230934;
    public static final int hang_no_table_error = 2131230933;
    public static final int hang_order = 2131230968;
    public static final int hang_other_error = 2131230944;
    public static final int hang_phone_host_error = 2131230922;
    public static final int hang_return_error = 2131230942;
    public static final int hang_single_need_one_error = 2131230930;
    public static final int hang_split_need_one_error = 2131230931;
    public static final int hang_timeout_error = 2131230941;
    /**
     * Most http_ entries fall in 2131230834 to 2131230869, mixing error and success names, but
     * several lie elsewhere, for example http_error_flow at 2131230887,
     * http_error_generate_pay_qrcode at 2131230916, and http_error_product_conf,
     * http_error_product_produce, http_error_produce_null and http_error_online_reverse at
     * 2131230947 to 2131230950.
     */
    public static final int http_error_account_login = 2131230834;
    public static final int http_error_account_password = 2131230849;
    public static final int http_error_add_coupon = 2131230841;
    public static final int http_error_add_customer = 2131230845;
    public static final int http_error_add_product = 2131230860;
    public static final int http_error_cashier_login = 2131230835;
    public static final int http_error_check = 2131230855;
    public static final int http_error_check_zero = 2131230960;
    public static final int http_error_comfirm_weborder = 2131230869;
    public static final int http_error_del = 2131230868;
    public static final int http_error_flow = 2131230887;
    public static final int http_error_generate_pay_qrcode = 2131230916;
    public static final int http_error_get_customer_ctg = 2131230846;
    public static final int http_error_get_stock = 2131230854;
    public static final int http_error_get_stocks = 2131230858;
    public static final int http_error_get_store_info = 2131230862;
    public static final int http_error_get_user_conf = 2131230847;
    public static final int http_error_get_user_info = 2131230861;
    public static final int http_error_guess_product = 2131230859;
    public static final int http_error_handover = 2131230836;
    public static final int http_error_online_reverse = 2131230950;
    public static final int http_error_pay = 2131230863;
    public static final int http_error_produce_null = 2131230949;
    public static final int http_error_product_conf = 2131230947;
    public static final int http_error_product_produce = 2131230948;
    public static final int http_error_recharge_customer = 2131230844;
    public static final int http_error_regist_user = 2131230848;
    public static final int http_error_request = 2131230857;
    public static final int http_error_search_customer = 2131230843;
    public static final int http_error_send = 2131230867;
    public static final int http_error_stock_in = 2131230856;
    /**
     * The four sync entries run 2131230850 to 2131230853 in the order base, time_out, _1, _2,
     * which differs from their alphabetical order.
     */
    public static final int http_error_sync = 2131230850;
    public static final int http_error_sync_1 = 2131230852;
    public static final int http_error_sync_2 = 2131230853;
    public static final int http_error_sync_time_out = 2131230851;
    public static final int http_error_use_coupon = 2131230839;
    public static final int http_error_valid_pay = 2131230864;
    public static final int http_error_validate_coupon = 2131230837;
    public static final int http_error_validate_customer = 2131230842;
    public static final int http_success_add_coupon = 2131230840;
    public static final int http_success_del = 2131230866;
    public static final int http_success_send = 2131230865;
    public static final int http_success_use_coupon = 2131230838;
    public static final int jdpay = 2131230895;
    public static final int json_error = 2131230735;
    public static final int kichen_all = 2131230795;
    public static final int kichen_printer = 2131230796;
    /**
     * kitchenNotServing, kitchenServed and kitchenQuick take 2131230899 to 2131230901 in that
     * order, while kichen_all and kichen_printer sit far lower at 2131230795 and 2131230796.
     */
    public static final int kitchenNotServing = 2131230899;
    public static final int kitchenQuick = 2131230901;
    public static final int kitchenServed = 2131230900;
    /**
     * label_tsc at 2131230973 comes just before label_ezpl at 2131230974, the highest value in the
     * class.
     */
    public static final int label_ezpl = 2131230974;
    public static final int label_tsc = 2131230973;
    /**
     * The five led_ entries fill 2131230909 to 2131230913 in the order can_not_connect,
     * can_not_find, can_not_setting, can_not_open, connect.
     */
    public static final int led_can_not_connect = 2131230909;
    public static final int led_can_not_find = 2131230910;
    public static final int led_can_not_open = 2131230912;
    public static final int led_can_not_setting = 2131230911;
    public static final int led_connect = 2131230913;
    public static final int logout_error_handover = 2131230898;
    public static final int mark_str = 2131230782;
    public static final int mdf_product_qty_success = 2131230920;
    public static final int money = 2131230745;
    public static final int name = 2131230780;
    public static final int name_str = 2131230819;
    /**
     * net_3g_cm, net_3g_other and net_4g take 2131230970 to 2131230972 in that order.
     */
    public static final int net_3g_cm = 2131230970;
    public static final int net_3g_other = 2131230971;
    public static final int net_4g = 2131230972;
    public static final int not_contain_return_amount = 2131230915;
    public static final int not_pay = 2131230824;
    public static final int null_str = 2131230823;
    public static final int num_str = 2131230753;
    public static final int online_pay = 2131230896;
    public static final int paihao_str = 2131230746;
    public static final int pay_face = 2131230816;
    public static final int pay_last_str = 2131230801;
    public static final int pay_money_str = 2131230802;
    /**
     * The pay_type_ entries are split: cash, customer and uion sit at 2131230736 to 2131230738,
     * str at 2131230800, estore_alipay, estore_customer and estore_cash at 2131230872 to
     * 2131230874, estore_weixin apart at 2131230907, and credit, pass_product and koolpos at other
     * scattered values.
     */
    public static final int pay_type_cash = 2131230736;
    public static final int pay_type_credit = 2131230889;
    public static final int pay_type_customer = 2131230737;
    public static final int pay_type_estore_alipay = 2131230872;
    public static final int pay_type_estore_cash = 2131230874;
    public static final int pay_type_estore_customer = 2131230873;
    public static final int pay_type_estore_weixin = 2131230907;
    public static final int pay_type_koolpos = 2131230919;
    public static final int pay_type_pass_product = 2131230886;
    public static final int pay_type_str = 2131230800;
    public static final int pay_type_uion = 2131230738;
    public static final int point_ex_money_str = 2131230817;
    public static final int point_str = 2131230828;
    public static final int price = 2131230744;
    /**
     * The three print_buy_pass_product_info_ variants are not consecutive: suffixes 32 and 48 hold
     * 2131230884 and 2131230885, while 42 holds 2131230897.
     */
    public static final int print_buy_pass_product_info_32 = 2131230884;
    public static final int print_buy_pass_product_info_42 = 2131230897;
    public static final int print_buy_pass_product_info_48 = 2131230885;
    /**
     * The print_use_pass_product_ entries run 2131230877 to 2131230883 in the order 1, 2, 3, last,
     * customer_name, customer_card, customer_tel, directly after use_pass_product at 2131230875
     * and buy_pass_product at 2131230876.
     */
    public static final int print_use_pass_product_1 = 2131230877;
    public static final int print_use_pass_product_2 = 2131230878;
    public static final int print_use_pass_product_3 = 2131230879;
    public static final int print_use_pass_product_customer_card = 2131230882;
    public static final int print_use_pass_product_customer_name = 2131230881;
    public static final int print_use_pass_product_customer_tel = 2131230883;
    public static final int print_use_pass_product_last = 2131230880;
    public static final int printer_test = 2131230892;
    public static final int product_name = 2131230743;
    public static final int product_produce_success = 2131230951;
    public static final int qty = 2131230781;
    public static final int real_pay_money_str = 2131230804;
    public static final int receipt_backup = 2131230964;
    public static final int receipt_mdf_str = 2131230893;
    public static final int receipt_quick_str = 2131230902;
    public static final int receipt_undo_str = 2131230806;
    public static final int recharge_money_str = 2131230756;
    public static final int recharge_type_str = 2131230759;
    public static final int recovery = 2131230961;
    public static final int refund_pass_product = 2131230908;
    public static final int resolve_money = 2131230767;
    public static final int return_goods = 2131230797;
    public static final int return_money = 2131230769;
    public static final int return_receipt = 2131230832;
    public static final int sale_product_table = 2131230903;
    public static final int scan_feedback = 2131230952;
    /**
     * scan_zfb at 2131230917 comes one value before scan_weixin at 2131230918, with
     * pay_type_koolpos next at 2131230919, while scan_feedback lies apart at 2131230952.
     */
    public static final int scan_weixin = 2131230918;
    public static final int scan_zfb = 2131230917;
    public static final int send_receipt = 2131230814;
    public static final int start = 2131230905;
    public static final int statistical_time = 2131230904;
    public static final int stock = 2131230771;
    public static final int table_end = 2131230891;
    public static final int table_exchange_only_null = 2131230871;
    public static final int table_not_hang = 2131230870;
    public static final int table_num = 2131230798;
    public static final int table_receipt = 2131230829;
    /**
     * The six table_receipt_ entries fill 2131230808 to 2131230813 in the order num, msg, name,
     * price, remarks, qty, which matches neither their listing nor alphabetical order, and plain
     * table_receipt sits apart at 2131230829.
     */
    public static final int table_receipt_msg = 2131230809;
    public static final int table_receipt_name = 2131230810;
    public static final int table_receipt_num = 2131230808;
    public static final int table_receipt_price = 2131230811;
    public static final int table_receipt_qty = 2131230813;
    public static final int table_receipt_remarks = 2131230812;
    public static final int tel_str = 2131230820;
    public static final int time_str = 2131230747;
    public static final int toast_order_coming = 2131230734;
    public static final int type_str = 2131230799;
    public static final int unit = 2131230946;
    public static final int use_pass_product = 2131230875;
    /**
     * wxpay at 2131230894 is followed by jdpay at 2131230895 and online_pay at 2131230896, while
     * alipay sits much lower at 2131230766.
     */
    public static final int wxpay = 2131230894;

}
