/*
 * Callback interface that reports a new height as one int.
 */
package calbetia.vcms.experience.customviews.expandableListView;

public interface OnSizeChangedListener
{
    public void onSizeChanged(int height);
}
