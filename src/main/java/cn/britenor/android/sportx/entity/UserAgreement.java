package cn.britenor.android.sportx.entity;

/**
 * User agreement reply; no member is read.
 */
public class UserAgreement {
}
