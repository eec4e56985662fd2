package com.renritor.ent.redis;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The Redis plug-in: gives access to its own resources.
 */
public class Activator {

    /**
     * Returns the image at the given path in the plug-in's resources.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return ImageDescriptor.createFromURL(Activator.class.getResource("/" + path));
    }
}
