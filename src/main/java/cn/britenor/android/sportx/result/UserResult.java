package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 用户的结果集
 */
public class UserResult extends BaseResult<User> {
}
