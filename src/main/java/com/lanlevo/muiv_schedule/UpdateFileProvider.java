package com.lanlevo.muiv_schedule;

import p.b_2;

/**
 * Adds nothing to p.b_2; it only gives the class its own name.
 */
public final class UpdateFileProvider extends b_2 {}
