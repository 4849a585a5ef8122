// Stand-in for expandable-layout's ExpandableLayout: a layout that toggles between expanded and collapsed.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {

    void toggle();
}
