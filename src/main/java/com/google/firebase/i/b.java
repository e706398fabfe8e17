package com.google.firebase.i;

import com.google.firebase.components.o;

import java.util.Iterator;
import java.util.Set;

/** Builds the user agent from the given library versions and the registered versions. */
public class b implements g {

  private final String libraryVersionsUserAgent;
  private final d registrar;

  /**
   * The given set is joined once here and cached; the registrar's set is read and joined again on
   * every call to a().
   */
  b(Set<e> libraryVersions, d registrar) {
    this.libraryVersionsUserAgent = toUserAgent(libraryVersions);
    this.registrar = registrar;
  }

  @Override
  public String a() {
    // With an empty registrar set, only the cached string is returned, so no trailing space is
    // added.
    if (registrar.a().isEmpty()) {
      return libraryVersionsUserAgent;
    } else {
      return libraryVersionsUserAgent + ' ' + toUserAgent(registrar.a());
    }
  }

  /** Joins the versions as "name/version" entries separated by spaces. */
  private static String toUserAgent(Set<e> libraryVersions) {
    StringBuilder userAgent = new StringBuilder();
    Iterator<e> iterator = libraryVersions.iterator();
    while (iterator.hasNext()) {
      e libraryVersion = iterator.next();
      userAgent
              .append(libraryVersion.a())
              .append('/')
              .append(libraryVersion.b());
      // The separator goes only between entries. Two entries give "x/1 y/2" with no trailing
      // space, and an empty set gives "".
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  /**
   * Creates the component that registers {@link g}.
   */
  public static com.google.firebase.components.b<g> b() {
    return com.google.firebase.components.b.a(g.class)
            .a(o.c(e.class))
            .a(c.a())
            .c();
  }

  /**
   * Called by factory c. It builds the instance from the container's set of e and from d.b().
   */
  static g create(com.google.firebase.components.f container) {
    return new b(container.b(e.class), d.b());
  }
}
