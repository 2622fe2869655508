/*
 * Single-method callback that receives an int index for a load-more click.
 */
package com.raldemex.interface_;

public abstract interface OnClickLoadMore
{
  public abstract void onClickMore(int index);
}
