package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.PersonDetail;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 个人的详情的结果集
 */
public class PersonDetailResult extends BaseResult<PersonDetail> {
}
