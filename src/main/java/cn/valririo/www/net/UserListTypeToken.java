/*
 * Subclassing TypeToken keeps List<SdkUser> as a runtime Type for Gson.
 */
package cn.valririo.www.net;

import cn.valririo.www.vo.SdkUser;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class UserListTypeToken extends TypeToken<List<SdkUser>> {
	UserListTypeToken(UserListCallback obj) {
		super();
		outer = obj;
	}
	final UserListCallback outer;
}
