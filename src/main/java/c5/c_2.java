package c5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import n5.q_2;

public abstract class c_2 extends a_2 {
  public final a5.h_2 g;
  public transient a5.d_2 h;

  public c_2(final a5.d_2 owner) {
    this(owner, owner != null ? owner.d() : null);
  }

  public c_2(final a5.d_2 owner, final a5.h_2 scope) {
    super(owner);
    this.g = scope;
  }

  @Override
  public a5.h_2 d() {
    final var ret = this.g;
    // Throws when the scope is null, which the one-argument constructor gives for a null owner.
    ret.getClass();
    return ret;
  }

  @Override
  public void o() {
    final var owner = this.h;
    // Nothing is released when no owner was attached or the owner is this object itself.
    if (owner != null && owner != this) {
      final var element = d().g(a5.e_2.f);
      element.getClass();
      final var dispatcher = (q_2) element;
      final var continuation = (s5.f_2) owner;
      final AtomicReferenceFieldUpdater updater = s5.f_2.m;
      // busy-wait while the state still holds the s5.a_2.c marker
      while (updater.get(continuation) == s5.a_2.c) {}
      final Object state = updater.get(continuation);
      final n5.g_2 pending = state instanceof n5.g_2 ? (n5.g_2) state : null;
      if (pending != null) {
        pending.q();
      }
    }
    // The field always ends holding b_2.f, whether or not a release ran.
    this.h = b_2.f;
  }
}
