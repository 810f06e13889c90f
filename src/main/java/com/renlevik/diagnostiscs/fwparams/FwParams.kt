/*
 * Maps an XML document with the Simple XML framework: a root element holds a required
 * parameters_list of PARAMETER elements, and each element becomes a Parameter with six required
 * attributes.
 */
package com.renlevik.diagnostiscs.fwparams

import java.util.ArrayList

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict = false, unmapped XML elements and attributes are skipped, but any missing required
 * attribute still makes deserialization fail.
 */
@Root(name = "root", strict = false)
class FwParams @JvmOverloads constructor() {
    @field:ElementList(name = "parameters_list", required = true)
    lateinit var parametersList: ArrayList<Parameter>

    @Root(name = "PARAMETER", strict = false)
    class Parameter @JvmOverloads constructor() {

        @field:Attribute(name = "id", required = true)
        var id: Int = 0

        @field:Attribute(name = "type", required = true)
        lateinit var type: String

        @field:Attribute(name = "group", required = true)
        lateinit var group: String

        @field:Attribute(name = "val", required = true)
        lateinit var value: String

        @field:Attribute(name = "name", required = true)
        lateinit var name: String

        @field:Attribute(name = "maxStringSize", required = true)
        var maxStringSize: Int = 0

        // Builds a new Parameter with every attribute from this one except value, which comes from
        // the argument, so this instance is not changed.
        fun copy(value: String): Parameter = Parameter().also { copy ->
            copy.id = this.id
            copy.type = this.type
            copy.group = this.group
            copy.value = value
            copy.name = this.name
            copy.maxStringSize = this.maxStringSize
        }
    }
}
