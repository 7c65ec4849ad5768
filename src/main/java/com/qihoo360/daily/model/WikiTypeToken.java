package com.qihoo360.daily.model;

import com.a.a.c.a_2;

/**
 * Empty subclass so the generic argument Wiki is captured and can be read back as a Type.
 */
final class WikiTypeToken extends a_2<Wiki> {
}
