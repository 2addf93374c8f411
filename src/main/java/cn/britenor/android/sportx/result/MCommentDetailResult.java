package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 评论详情的结果集
 */
public class MCommentDetailResult extends BaseResult<MComment> {
}
