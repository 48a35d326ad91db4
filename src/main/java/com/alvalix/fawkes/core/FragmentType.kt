/*
 * Base class for fragment type keys whose identity is only their type string. Subclasses pass the
 * string to the protected constructor, and equals and hashCode compare only that string, so
 * instances behave as matching map keys or set members even across subclasses.
 */
package com.alvalix.fawkes.core

abstract class FragmentType
//======================================================================================================================
protected constructor(type: String)
{
    val type: String
    //==================================================================================================================


    //==========================================================================================
    init
    {
        this.type = type
    }
    //==================================================================================================================


    //==================================================================================================================
    override fun equals(other: Any?): Boolean
    {
        // The subclass is ignored: two different FragmentType subclasses both built with "home"
        // compare equal.
        return null != other && other is FragmentType && other.type == type
    }
    //==================================================================================================================


    //------------------------------------------------------------------------------------------------------------------
    override fun hashCode(): Int
    {
        // Hashes the same string that equals compares, so equal instances always land in the same
        // hash bucket.
        return type.hashCode()
    }
    //------------------------------------------------------------------------------------------------------------------

}
