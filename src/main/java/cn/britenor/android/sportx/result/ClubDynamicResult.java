package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 俱乐部动态的结果集
 */
public class ClubDynamicResult extends BaseResult<List<ClubDynamic>> {
}
