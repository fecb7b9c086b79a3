package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/** Stand-in for the platform: a property of an entity type, with its name and display name. */
public interface IDataEntityProperty {
    String getName();

    LocaleString getDisplayName();
}
