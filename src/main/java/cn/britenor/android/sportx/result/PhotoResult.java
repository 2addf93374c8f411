package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 图片的结果集
 */
public class PhotoResult extends BaseResult<List<Photo>> {
}
