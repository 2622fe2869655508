/*
 * Single-method callback that receives a BDLocation object on each location change.
 */
package com.raldemex.interface_;

import com.baidu.location.BDLocation;

public abstract interface OnLocationChanged
{
  public abstract void onChanged(BDLocation location);
}
