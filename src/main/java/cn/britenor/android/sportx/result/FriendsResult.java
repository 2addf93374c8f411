package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 好友的结果集
 */
public class FriendsResult extends BaseResult<List<Friend>> {
}
