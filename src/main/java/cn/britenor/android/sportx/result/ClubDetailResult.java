/*
 * Specializes BaseResult with a single Clubs object as its type argument.
 */
package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Clubs;
import cn.britenor.android.sportx.result.base.BaseResult;

public class ClubDetailResult extends BaseResult<Clubs> {
}
