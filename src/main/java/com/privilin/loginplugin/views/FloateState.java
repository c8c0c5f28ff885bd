package com.privilin.loginplugin.views;

/**
 * Where the float button sits: full size at the left or right edge, or shrunk to a narrow tab
 * at that edge.
 */
enum FloateState
{
	moveToLeft,
	moveToRight,
	shrinkToLeft,
	shrinkToRight
}
