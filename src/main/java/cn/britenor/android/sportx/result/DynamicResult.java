/*
 * Specializes BaseResult with one ClubDynamic object rather than a list.
 */
package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.result.base.BaseResult;

public class DynamicResult extends BaseResult<ClubDynamic> {
}
