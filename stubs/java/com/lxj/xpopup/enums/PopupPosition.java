// Stand-in for XPopup's PopupPosition (com.lxj.xpopup.enums): the side of the anchor an attached popup
// takes.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left,
    Right,
    Top,
    Bottom
}
