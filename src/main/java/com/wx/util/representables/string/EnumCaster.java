/*
 * Stores an enum constant by its exact name and finds it again by that name, case-sensitive.
 */
package com.wx.util.representables.string;

public class EnumCaster<E extends Enum<E>> implements Caster<E>
{

    private final Class<E> type;

    public EnumCaster(Class<E> type)
    {
        this.type = type;
    }

    @Override
    public String castIn(E value)
    {
        // name() rather than toString(), so an overridden toString does not change the stored
        // text.
        return value.name();
    }

    /**
     * @throws IllegalArgumentException if the text names no constant of the type
     */
    @Override
    public E castOut(String text)
    {
        return Enum.valueOf(type, text);
    }
}
