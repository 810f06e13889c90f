/*
 * Declares an empty, open class with only a default constructor, which other classes may subclass.
 */
package com.renlevik.diagnostics.ui

open class Child
