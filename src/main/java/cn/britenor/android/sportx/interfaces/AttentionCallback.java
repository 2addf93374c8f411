/*
 * Callback that receives an attention flag and an item position through delete.
 */
package cn.britenor.android.sportx.interfaces;

public interface AttentionCallback {
    void delete(int isAttention, int position);
}
