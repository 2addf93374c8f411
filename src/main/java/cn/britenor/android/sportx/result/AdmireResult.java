package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Admire;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 点赞的结果集
 */
public class AdmireResult extends BaseResult<List<Admire>> {
}
