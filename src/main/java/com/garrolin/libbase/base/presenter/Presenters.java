/*
 * Walks from the view's class up through its superclasses. At each level it takes the generic
 * superclass and, if that superclass's first type argument is a concrete BasePresenter subclass,
 * builds it with the first public constructor that has one parameter the view is an instance of.
 */
package com.garrolin.libbase.base.presenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Builds a screen's presenter from its type argument's one-argument (view) constructor. */
public final class Presenters {
  private Presenters() {}

  @SuppressWarnings("unchecked")
  public static <P> P create(Object view) {
    for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
      Type type = c.getGenericSuperclass();
      // A raw or non-generic superclass has no type arguments, so the walk moves one level up.
      if (!(type instanceof ParameterizedType)) continue;
      Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
      // A type variable, such as an unresolved P in BasePresenterFragment<P>, is not a Class and
      // is skipped.
      if (!(arg instanceof Class) || !BasePresenter.class.isAssignableFrom((Class<?>) arg)) continue;
      for (Constructor<?> ctor : ((Class<?>) arg).getConstructors()) {
        if (ctor.getParameterTypes().length == 1 && ctor.getParameterTypes()[0].isInstance(view)) {
          try {
            return (P) ctor.newInstance(view);
          } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
    // Returns null when no level names a usable presenter, e.g. a fragment declared with a raw
    // type.
    return null;
  }
}
