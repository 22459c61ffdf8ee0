package cn.valririo.www.view;

/**
 * Told by MyGridView when a touch goes down and up on the grid without moving further than the
 * grid's maximum click move. The position is AdapterView.INVALID_POSITION (-1) when the touch was
 * not on an item.
 */
public abstract class OnItemMaybeClickListener {

    protected abstract void onItemMaybeClick(int position);
}
