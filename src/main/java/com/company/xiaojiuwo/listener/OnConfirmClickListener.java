package com.company.xiaojiuwo.listener;

/**
 * 对话框确认回调（Java接口：T 为平台类型，Kotlin 里可写成 T 或 T?，也可用 lambda）
 */
public interface OnConfirmClickListener<T> {
    void onConfirmClick(T t);
}
