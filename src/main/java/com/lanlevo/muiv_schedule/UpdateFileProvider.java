package com.lanlevo.muiv_schedule;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider; it only gives the class its own name.
 */
public final class UpdateFileProvider extends FileProvider {}
