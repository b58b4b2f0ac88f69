/*
 * Mouse callbacks for left and right button down and up, moving and long press, each taking an ID
 * and x, y.
 */
package com.brivatia.sunlogin;

public interface ITouchpad
{

    public void OnMouseLBDown(String ID, int x, int y);

    public void OnMouseRBDown(String ID, int x, int y);

    public void OnMouseLBUp(String ID, int x, int y);

    public void OnMouseRBUp(String ID, int x, int y);

    public void OnMouseMoving(String ID, int x, int y);

    public void OnMouseLongPress(String ID, int x, int y);
}
