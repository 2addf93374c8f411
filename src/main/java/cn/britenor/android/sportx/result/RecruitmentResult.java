package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Recruitment;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 招聘的结果集
 */
public class RecruitmentResult extends BaseResult<List<Recruitment>> {
}
