/*
 * Reads typed settings from the property table. It can pick one row by its type plus a value in a
 * caller-chosen column, or fold all rows of a type into a Properties object.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.data.QflexProperty;
import com.valrino.qflex.util.DormUtil;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;

public class QflexPropertyDAO extends AbstractOrmDao<QflexProperty> implements ObjectFactory<QflexPropertyDAO>
{

    @Override
    public QflexPropertyDAO getObject() throws BeansException
    {
        return this;
    }

    /**
     * @see com.valrino.qflex.business.daos.AbstractOrmDao#getTableClass()
     */
    @Override
    protected Class<QflexProperty> getTableClass()
    {
        return QflexProperty.class;
    }

    /**
     * The setting of this type whose column holds the value, or null when there is none.
     */
    public QflexProperty findQflexProperty(String propertyType, String column, String value) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(QflexProperty.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addCriteria(qb.getEqualityCriteria("property_tp", propertyType));
        // column comes from the caller and must be a column of the property table; the first match
        // is returned and the rest are ignored.
        qb.addCriteria(qb.getEqualityCriteria(column, value));
        return super.findFirstRecord(qb);
    }

    /**
     * The settings of one type, each under its property name.
     */
    public Properties findPropertiesByType(String propertyType) throws CommandException
    {
        RecordMetadata rmd = DormUtil.getRecordMetadata(QflexProperty.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(rmd);
        qb.addCriteria(qb.getEqualityCriteria("property_tp", propertyType));
        Properties props = new Properties();
        for (QflexProperty prop : super.findRecords(qb))
        {
            // Properties is a Hashtable, which rejects null values with NullPointerException, so
            // rows without a value are skipped rather than stored.
            if (prop.getProperty_val() != null)
            {
                // When two rows share a name, only the one read last is kept, and with no order by
                // that depends on the database's row order. A type with no rows gives an empty
                // Properties.
                props.setProperty(prop.getProperty_nm(), prop.getProperty_val());
            }
        }
        return props;
    }
}
