package com.quanenix.lib.widget.indexablelistview;

/**
 * An extra entry for the top of an indexable list; the list is only ever given none.
 */
public class IndexableItem {
}
