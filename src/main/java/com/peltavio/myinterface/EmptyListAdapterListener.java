package com.peltavio.myinterface;

/**
 * Tells the owner of a list adapter that its last item has been removed.
 */
public interface EmptyListAdapterListener {
    void onAdapterEmpty();
}
