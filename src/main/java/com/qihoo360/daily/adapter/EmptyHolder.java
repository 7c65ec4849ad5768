/*
 * Holder class with no fields or methods, so an instance carries no view references.
 */
package com.qihoo360.daily.adapter;

class EmptyHolder {
}
