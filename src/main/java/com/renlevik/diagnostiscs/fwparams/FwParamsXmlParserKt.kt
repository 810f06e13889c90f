package com.renlevik.diagnostiscs.fwparams

/**
 * Returns null both when the list is null and when no entry has this id; with duplicate ids the
 * first wins.
 */
fun List<ParsedParameter<Any>>?.getParam(id: Int): ParsedParameter<Any>? = this?.firstOrNull { it.id == id }
