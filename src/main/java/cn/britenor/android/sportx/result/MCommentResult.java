package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 评论的结果集
 */
public class MCommentResult extends BaseResult<List<MComment>> {
}
