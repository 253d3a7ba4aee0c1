package org.garvaza;

import uchicago.src.sim.engine.BasicAction;

/**
 * A scheduled action that changes one attribute on households, homes, regions or the housing
 * space. The attribute's value type decides which.
 */
public class AttributeUpdate extends BasicAction {

	private HousingSpace housingSpace;
	private int percentageOfEntitiesToUpdate;
	private CriteriaValue<String> attributeToUpdate;
	private int updateInterval;
	
	
	public AttributeUpdate(CriteriaValue<String> attributeToUpdate, int percentOfEntitiesToUpdate, int updateInterval) {
		this.attributeToUpdate = attributeToUpdate;
		this.percentageOfEntitiesToUpdate = percentOfEntitiesToUpdate;
		this.updateInterval = updateInterval;
		// No housing space is set yet, so execute does nothing until setHousingSpace is called.
		this.housingSpace = null;
	}
	
	public void execute() {
		if (housingSpace != null) {
		    // Any other value type, such as INTEGER_VALUE, is ignored.
		    if (attributeToUpdate.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
		    	housingSpace.updateHouseholds(attributeToUpdate, percentageOfEntitiesToUpdate);
		    }			
		    else if (attributeToUpdate.getValueType() == CriteriaValue.HOME_VALUE) {
		    	housingSpace.updateHomes(attributeToUpdate, percentageOfEntitiesToUpdate);
		    }
		    else if (attributeToUpdate.getValueType() == CriteriaValue.REGION_VALUE) {
		    	housingSpace.updateRegions(attributeToUpdate, percentageOfEntitiesToUpdate);
		    }
		    else if (attributeToUpdate.getValueType() == CriteriaValue.HOUSING_SPACE_VALUE) {
		    	// The housing space is a single entity, so no percentage is passed.
		    	housingSpace.updateHousingSpace(attributeToUpdate);
		    }
		}
	 }

	/**
	 * Returns the attribute to be updated.
	 * @return The attribute to be updated.
	 */
	public CriteriaValue<String> getAttributeToUpdate() {
		return this.attributeToUpdate;
	}

	/**
	 * Returns the percentage of entities to update.
	 * @return The percentage of entities to update.
	 */
	public int getPercentageOfEntitiesToUpdate() {
		return this.percentageOfEntitiesToUpdate;
	}

	/**
	 * Returns the housing space that this AttributeUpdate will update the <code>CriteriaValue</code> for.
	 * @return The housing space that this AttributeUpdate will update the <code>CriteriaValue</code> for.
	 */
	public HousingSpace getHousingSpace() {
		return this.housingSpace;
	}

	/**
	 * Returns the number of cycles between updates.
	 * @return The number of cycles between updates.
	 */
	public int getUpdateInterval() {
		return this.updateInterval;
	}

	/**
	 * Sets the attribute to be updated.
	 * @param attributeToUpdate	Attribute to be updated.
	 */
	public void setAttributeToUpdate (CriteriaValue<String> attributeToUpdate) {
		this.attributeToUpdate = attributeToUpdate;
	}

	/**
	 * Sets the percentage of entities to be updated.
	 * @param percentageOfEntityToUpdate	Percentage of entities to be updated.
	 */
	public void setPercentageOfEntitiesToUpdate (int percentageOfEntityToUpdate) {
		this.percentageOfEntitiesToUpdate = percentageOfEntityToUpdate;
	}

	/**
	 * Set the housing space to be updated.
	 * @param housingSpace	Housing space to be updated.
	 */
	public void setHousingSpace (HousingSpace housingSpace) {
		this.housingSpace = housingSpace;
	}

	/**
	 * Sets the number of cycles between updates.
	 * @param updateInterval	Number of cycles between updates.
	 */
	public void setUpdateInterval (int updateInterval) {
		this.updateInterval = updateInterval;
	}
}
