/*
 * Parses a flat product list in which each retLt element becomes a PA. Each PA has an id, a face
 * amount, a short name and an optional list of Type entries, and each Type holds a type code and
 * its display name. Both nested classes are non-static inner classes, so each instance is bound to
 * the object that built it.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQProduct extends Response
{

	private List<PA>	paLt;

	public List<PA> getPaLt()
	{
		return paLt;
	}

	public void setPaLt(List<PA> paLt)
	{
		this.paLt = paLt;
	}

	public QQProduct(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// paLt stays null when retLt is missing, is not an array or is empty, so callers must
			// check for null rather than for an empty list.
			JSONArray itemArray = object.optJSONArray("retLt");
			if (itemArray != null)
			{
				int size = itemArray.length();
				if (size > 0)
				{
					paLt = new ArrayList<QQProduct.PA>(size);
					for (int i = 0; i < size; i++)
					{
						// A non-object element gives null from optJSONObject, producing a PA with
						// null fields that is still added.
						PA pa = new PA(itemArray.optJSONObject(i));
						if (pa != null)
							paLt.add(pa);
					}
				}
			}

		}
	}

	public class PA
	{

		String	paId;
		String	paFaceMoney;
		String	paShortName;

		private List<Type>	typeLt;

		public String getPaId()
		{
			return paId;
		}

		public void setPaId(String paId)
		{
			this.paId = paId;
		}

		public String getPaFaceMoney()
		{
			return paFaceMoney;
		}

		public void setPaFaceMoney(String paFaceMoney)
		{
			this.paFaceMoney = paFaceMoney;
		}

		public String getPaShortName()
		{
			return paShortName;
		}

		public void setPaShortName(String paShortName)
		{
			this.paShortName = paShortName;
		}

		public List<Type> getTypeLt()
		{
			return typeLt;
		}

		public void setTypeLt(List<Type> typeLt)
		{
			this.typeLt = typeLt;
		}

		public PA(JSONObject object)
		{
			if (object != null)
			{
				paId = object.optString("paId");

				paFaceMoney = object.optString("paFaceMoney");
				paShortName = object.optString("paShortName");
				// typeLt is optional per entry; without a non-empty typeLt array it stays null,
				// which is different from an empty list.
				JSONArray typeArray = object.optJSONArray("typeLt");
				if (typeArray != null)
				{
					int size = typeArray.length();
					if (size > 0)
					{
						typeLt = new ArrayList<QQProduct.PA.Type>(size);
						for (int i = 0; i < size; i++)
						{
							// As at the top level, non-object elements still become Type
							// instances, with null fields.
							Type type = new Type(typeArray.optJSONObject(i));
							if (type != null)
								typeLt.add(type);
						}
					}

				}
			}
		}

		public class Type
		{
			String	type;
			String	typeName;

			public String getType()
			{
				return type;
			}

			public void setType(String type)
			{
				this.type = type;
			}

			public String getTypeName()
			{
				return typeName;
			}

			public void setTypeName(String typeName)
			{
				this.typeName = typeName;
			}

			public Type(JSONObject object)
			{

				if (object != null)
				{
					type = object.optString("type");
					typeName = object.optString("typeName");

				}
			}

		}
	}
}
