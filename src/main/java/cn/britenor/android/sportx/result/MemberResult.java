package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 队员的结果集
 */
public class MemberResult extends BaseResult<List<Member>> {
}
