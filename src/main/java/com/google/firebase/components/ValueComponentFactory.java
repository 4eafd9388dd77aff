package com.google.firebase.components;

final class ValueComponentFactory implements ComponentFactory {
    private final Object value;

    private ValueComponentFactory(Object obj) {
        this.value = obj;
    }

    public static ComponentFactory of(Object obj) {
        return new ValueComponentFactory(obj);
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return Component.access$4200(this.value);
    }
}
