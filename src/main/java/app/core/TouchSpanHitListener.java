/*
 * Single callback that receives one boolean flag through setTouchSpanHit.
 */
package app.core;

public abstract interface TouchSpanHitListener
{
  public abstract void setTouchSpanHit(boolean touchSpanHit);
}
