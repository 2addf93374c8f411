package cn.britenor.android.sportx.utils;

/**
 * The name GoldView uses for ScaleUtils' unit conversions (dip2px).
 */
public class DisplayUtil extends ScaleUtils {
}
