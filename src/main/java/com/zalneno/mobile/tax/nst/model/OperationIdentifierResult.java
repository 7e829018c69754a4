/*
 * Wraps a list of OperationIdentifier entries, each holding one string, in a BaseInfo result.
 */
package com.zalneno.mobile.tax.nst.model;

import java.util.List;

public class OperationIdentifierResult extends BaseInfo {

 
	private static final long serialVersionUID = 1L;
	private List<OperationIdentifier> list;
		public List<OperationIdentifier> getList() {
		return list;
	}
	public void setList(List<OperationIdentifier> list) {
		this.list = list;
	}
		/**
		 * As a non-static inner class, each OperationIdentifier can only be created through an
		 * enclosing OperationIdentifierResult instance.
		 */
		public class OperationIdentifier{
			String operation_identifier;
			public String getOperation_identifier() {
				return operation_identifier;
			}
			public void setOperation_identifier(String operation_identifier) {
				this.operation_identifier = operation_identifier;
			}
		
		}

}
