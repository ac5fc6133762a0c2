package unnamed;

/**
 * Receives the events of a ListCanvas; the application implements it and sets it as the list's
 * listener.
 */
public interface ListListener {
    /**
     * The selection or the first shown row changed.
     */
    void onCursorMoved(ListCanvas list);

    /**
     * The selected item was activated by FIRE or a double tap.
     */
    void onItemActivated(ListCanvas list);

    /**
     * @param action 1 - press, 2 - repeat, 3 - release
     */
    void onKey(ListCanvas list, int keyCode, int action);
}
