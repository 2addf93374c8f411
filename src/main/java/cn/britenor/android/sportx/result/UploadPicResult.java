package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 上传图片的结果集
 */
public class UploadPicResult extends BaseResult<List<UploadPic>> {
}
