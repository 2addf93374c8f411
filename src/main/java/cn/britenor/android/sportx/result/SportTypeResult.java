package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 运动类型的结果集
 */
public class SportTypeResult extends BaseResult<List<SportType>> {
}
