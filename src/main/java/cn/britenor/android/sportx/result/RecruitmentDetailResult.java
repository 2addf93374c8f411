package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Recruitment;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 招聘详情的结果集
 */
public class RecruitmentDetailResult extends BaseResult<Recruitment> {
}
