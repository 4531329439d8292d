// Stand-in for EasyFloat's com.lzf.easyfloat.enums.SidePattern (JitPack only, not on Maven Central):
// where a float goes after a drag.
package com.lzf.easyfloat.enums

enum class SidePattern { DEFAULT, RESULT_HORIZONTAL }
