package com.alvalix.connectcom.groups;

/**
 * Class for a single wall comment (chat line)
 */
public class WallPostComment {
}
