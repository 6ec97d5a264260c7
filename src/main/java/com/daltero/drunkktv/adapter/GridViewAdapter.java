package com.daltero.drunkktv.adapter;

/**
 * 只作 SearchKtvActivity 中一个未用字段的类型
 */
public class GridViewAdapter {
}
