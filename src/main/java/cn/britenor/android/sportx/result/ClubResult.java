package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Club;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 俱乐部的结果集
 */
public class ClubResult extends BaseResult<List<Club>> {
}
