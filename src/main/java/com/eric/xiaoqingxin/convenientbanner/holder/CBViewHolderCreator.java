/*
 * Factory contract with one method returning an object of type parameter Holder.
 */
package com.eric.xiaoqingxin.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
